import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScorePanel {

    /**
     * Static and shared across instances. Holds five zeros when no record is stored.
     */
    public static int[] scores = new int[5];
    private String titleText = "高分榜 ";
    private String[] rankLabels = new String[5];
    private Image titleImage;
    private int rowHeight = 35;
    private Image digitImage;
    private Image enterImage;
    private int frameCount;

    public HighScorePanel() {

        if (RecordStorage.hasRecord()) {
            // The stored array replaces the shared one.
            scores = RecordStorage.loadInts();
            System.out.println("有记录");
        }

        try {
            titleImage = Image.createImage("/img_togetheradv.png");
            digitImage = Image.createImage("/num2.png");
            enterImage = Image.createImage("/About_Enter.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        rankLabels[0] = "第一名:";
        rankLabels[1] = "第二名:";
        rankLabels[2] = "第三名:";
        rankLabels[3] = "第四名:";
        rankLabels[4] = "第五名:";

        // Sorts the shared array in place, highest first, so rank i shows the i-th highest score.
        RenderUtils.sortArray(scores, true);
    }

    public final void paint(Graphics g) {
        g.setFont(UiFont.font);
        g.setColor(0xffffff);
        g.drawImage(titleImage, 0, 0, 0);
        // Centred as if the title were three characters wide.
        g.drawString(titleText, ((240 - UiFont.charWidth * 3) >> 1), 40, 0);

        for (int i = 0; i < 5; i++) {
            g.drawString(rankLabels[i], ((240 - UiFont.charWidth * 3) >> 2) + 10, 100 + (i * rowHeight), 0);


            // The digit image holds ten equal cells, so one cell is width / 10. Right alignment
            // puts the units digit at the given x.
            RenderUtils.drawNumber(g, digitImage, scores[i],
                    (((240 - UiFont.charWidth * 3) >> 1) + 60), 100 + (i * rowHeight),
                    digitImage.getWidth() / 10, digitImage.getHeight(), 0, true);
        }

        g.drawImage(enterImage, 240 - enterImage.getWidth(), 320 - enterImage.getHeight() - 2, 0);
        frameCount++;
    }
}

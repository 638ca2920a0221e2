/**
 * Builds a form with a phone row, a nickname row and a search button inside one MenuPanel. Each
 * row's input is 4/5 of the panel width. onAction branches on the panel's selected index: index 0
 * opens text input mode 3 and index 1 opens mode 6. Index 2 shows the loading indicator and starts
 * an AddFriendSubmitThread, which reads both fields' text. goBack returns the navigator to state
 * 5.
 */
public final class AddFriendScreen extends BaseScreen {
	public LabeledItem phoneField;
	public LabeledItem nameField;
	private Button searchButton;
	private MenuPanel form;

	public AddFriendScreen() {
		this.style = 2;
		this.title = "添加好友";

		this.form = new MenuPanel();
		this.form.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
		this.form.bordered = false;
		this.form.spacing = 6;
		this.form.margin = 8;

		this.font = UiUtils.defaultFont;
		int fieldWidth;
		// Multiplying by 4 and then dividing by 5 gives 4/5 of the width, so a 200 px panel gives
		// 160 px rows.
		fieldWidth = this.form.width << 2;
		fieldWidth /= 5;
		this.phoneField = new LabeledItem("手机号码:", this.font, fieldWidth);
		// The input box is as wide as an 11-digit string in this font, the length of a phone
		// number.
		this.phoneField.setInputWidth(this.font.stringWidth("12332123432"));
		this.nameField = new LabeledItem("昵称:", this.font, fieldWidth);
		// The nickname row reuses the phone row's label width, so both input boxes start at the
		// same x.
		this.nameField.setLabelWidth(this.phoneField.labelWidth);
		this.nameField.setInputWidth(this.font.stringWidth("12332123432"));
		this.searchButton = new Button("搜索", this.font);

		this.form.addItem(this.phoneField);
		this.form.addItem(this.nameField);
		this.form.addItem(this.searchButton);
		this.form.addSelectable(this.searchButton);
		// Focus starts on the phone row.
		this.form.select(0);
		this.addComponent(this.form);
	}

	public final void onAction(Object source, int code) {
		super.onAction(source, code);
		if (source == this.form) {
			switch (this.form.selectedIndex) {
			case 0:
				GameCore.getTextInput().open(3);
				return;
			case 1:
				GameCore.getTextInput().open(6);
				return;
			case 2:
				GameCore.showLoading();
				// This case falls through to an empty default, so nothing else runs after the
				// thread starts.
				new AddFriendSubmitThread(this).start();
			default:
			}
		}

	}

	public final void update() {
		super.update();
		// The panel is updated after the base screen's update, so it handles keys in the same
		// frame.
		form.update();
	}

	public final void goBack() {
		GameCore.navigator.state = 5;
	}

	
}

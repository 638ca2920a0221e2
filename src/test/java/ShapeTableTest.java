import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Every layout LilyPadGame can ask for (1..28, and 0..27 from its random pick) is solvable under
 * its rules and handed out as a fresh copy.
 */
public class ShapeTableTest {
	private static final int[] DC = {0, 1, 0, -1, 0}, DR = {0, 0, 1, 0, -1};

	/** Jump to the first pad in a line, never the reverse of the facing; win with one pad left. */
	private static boolean solve(byte[][] g, int col, int row, int facing, int pads) {
		if (pads == 1) {
			return true;
		}
		for (int d = 1; d <= 4; d++) {
			if (d == (facing + 1) % 4 + 1) {
				continue;
			}
			int c = col + DC[d], r = row + DR[d];
			while (c >= 0 && c < 6 && r >= 0 && r < 6 && g[r][c] == 0) {
				c += DC[d];
				r += DR[d];
			}
			if (c >= 0 && c < 6 && r >= 0 && r < 6) {
				byte pad = g[row][col];
				g[row][col] = 0;
				boolean won = solve(g, c, r, d, pads - 1);
				g[row][col] = pad;
				if (won) {
					return true;
				}
			}
		}
		return false;
	}

	private static int pads(byte[][] g) {
		int n = 0;
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 6; c++) {
				assertTrue(g[r][c] == 0 || g[r][c] >= 2 && g[r][c] <= 5);
				n += g[r][c] == 0 ? 0 : 1;
			}
		}
		return n;
	}

	@Test
	public void everyLayoutIsSolvableGrowsAndIsAFreshCopy() {
		int last = 3;
		for (int n = 0; n <= 28; n++) {
			byte[][] g = ShapeTable.getShapeGrid(n);
			byte[] s = ShapeTable.getStart(n);
			int count = pads(g);
			assertTrue("frog on a pad, level " + n, g[s[1]][s[0]] != 0);
			assertTrue(s[2] >= 1 && s[2] <= 4);
			assertTrue("solvable, level " + n, solve(g, s[0], s[1], s[2], count));
			if (n > 0) {
				assertTrue("pads grow, level " + n, count >= last);
				last = count;
			}
			g[s[1]][s[0]] = 0;
			s[0] = 9;
			assertEquals(count, pads(ShapeTable.getShapeGrid(n)));
			assertTrue(ShapeTable.getStart(n)[0] != 9);
		}
		assertTrue(pads(ShapeTable.getShapeGrid(28)) > 3 * pads(ShapeTable.getShapeGrid(1)));
	}
}

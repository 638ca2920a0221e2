import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays /NAME.mid. A device without sound is not an error: the player then stays silent.
 */
public final class MidiPlayer {
	private Player player;

	/**
	 * Stops the previous music and prepares /name.mid to play loops times (-1 for ever).
	 */
	public void load(String name, int loops) {
		stop();
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			}
			player = null;
		}
		try {
			InputStream in = getClass().getResourceAsStream("/" + name + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			if (player != null) {
				player.realize();
				player.prefetch();
				player.setLoopCount(loops);
			}
		} catch (Throwable e) {
			//没有声音设备
			player = null;
		}
	}

	public void play() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Throwable e) {
		}
	}

	public void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable e) {
		}
	}
}

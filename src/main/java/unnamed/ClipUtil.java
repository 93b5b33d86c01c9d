package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipUtil {

	/**
	* Returns the current clip of the specified Graphics as an array of integers:<br>
	* [0] = x<br>
	* [1] = y<br>
	* [2] = width<br>
	* [3] = height<br>
	*/
	public static int[] saveClip(Graphics g) {
		// The array order matches the setClip argument order, so passing this result to
		// restoreClip puts the same clip back.
		int[] clip = new int[4];
		clip[0] = g.getClipX();
		clip[1] = g.getClipY();
		clip[2] = g.getClipWidth();
		clip[3] = g.getClipHeight();
		return clip;
	}

	/**
	* Sets the clip of the specified Graphics to the specified integer array:<br>
	* [0] = x<br>
	* [1] = y<br>
	* [2] = width<br>
	* [3] = height<br>
	*/
	public static void restoreClip(Graphics g, int[] clip) {
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}

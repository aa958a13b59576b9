/*
 * A plain holder whose fields are 0 until they are set.
 */
package photo.frame.editor.util;

/**
 * The hole of a frame, in pixels.
 */
public class FrameRect {

  public int x;
  public int y;
  public int width;
  public int height;
}

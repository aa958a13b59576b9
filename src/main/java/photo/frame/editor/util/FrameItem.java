/*
 * A plain holder filled by its constructor; all three fields stay public and can be changed.
 */
package photo.frame.editor.util;

/**
 * A frame overlay: its path (assets:// or file://), name, and whether it can be applied.
 */
public class FrameItem {

  public String path;
  public String name;
  public boolean enabled;

  public FrameItem(String path, String name, boolean enabled) {
    this.path = path;
    this.name = name;
    this.enabled = enabled;
  }
}

package com.velrerix.SurvivalDictionary;

import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A single-line choice item showing the label on top and the selected option below, with arrows on
 * both sides while highlighted. Each option is stored as "text##width", where width is the text's
 * width in the bold font.
 */
public class OptionItem extends CustomItem {
  private int state;
  private String label;
  private Font boldFont;
  private Font underlinedFont;
  private int highlightColor;
  private int textColor;
  private int frameColor;
  private int accentColor;
  private byte selectedIndex;
  private Vector options;
  private int textLength;
  private int textWidth;
  private boolean visible = true;

  /**
   * Constructor
   *
   * @param label The label of the item
   */
  public OptionItem(String label) {
    super(null);
    // State 1 draws the highlighted look. Any other value draws the plain look.
    state = 0;
    highlightColor = 16514194;
    textColor = 0;
    frameColor = 0x00CCCCCC;
    accentColor = 6840358;
    textWidth = 0;
    this.label = label;
    this.selectedIndex = 0;
    options = new Vector();
    // System face, bold style, medium size. The underlined font below uses style 4,
    // STYLE_UNDERLINED.
    boldFont = Font.getFont(0, 1, 0);
    underlinedFont = Font.getFont(0, 4, 0);
  }

  /**
   * Minimum content height
   *
   * @return The height of the custom item
   */
  protected int getMinContentHeight() {
    return 40;
  }

  /**
   * Minimum content width
   *
   * @return The width of the custom item
   */
  protected int getMinContentWidth() {
    return 125;
  }

  /**
   * Preferred content height
   *
   * @param width The tentative width
   * @return The height of the custom item
   */
  protected int getPrefContentHeight(int width) {
    return 40;
  }

  /**
   * Preferred content width
   *
   * @param height The tentative height
   * @return The width of the custom item
   */
  protected int getPrefContentWidth(int height) {
    return 125;
  }

  /**
   * Paints the item; when highlighted, arrows are drawn around the selected option
   *
   * @param graphics The graphics context
   * @param w        The width of the content area
   * @param h        The height of the content area
   */
  protected void paint(Graphics graphics, int w, int h) {
    graphics.setStrokeStyle(Graphics.SOLID);
    graphics.setFont(underlinedFont);
    // At least one option must exist, or elementAt throws. i is the option's bold width, and the
    // text starts at x 12, so the right arrow begins 5 px after the text: a width of 40 puts the
    // arrow at x 57 to 63.
    int i = getCount((int) selectedIndex);
    if (state == 1) {
      graphics.setColor(highlightColor);
      graphics.fillRoundRect(0, 0, 125, 39, 10, 10);
      graphics.setColor(frameColor);
      // drawRoundRect covers width + 1 pixels, so a width of 124 outlines the 125-wide fill.
      graphics.drawRoundRect(0, 0, 124, 39, 10, 10);
      graphics.setColor(textColor);
      graphics.drawString(label, 2, 4, Graphics.TOP | Graphics.LEFT);
      graphics.setFont(boldFont);
      graphics.fillTriangle(2, 28, 8, 22, 8, 34);
      graphics.drawString(getOption((int) selectedIndex), 12, 22, Graphics.TOP | Graphics.LEFT);
      graphics.fillTriangle(17 + i, 22, 17 + i, 34, 23 + i, 28);
    } else {
      graphics.setColor(frameColor);
      graphics.fillRoundRect(0, 0, 125, 40, 10, 10);
      graphics.setColor(textColor);
      graphics.drawString(label, 2, 4, Graphics.TOP | Graphics.LEFT);
      graphics.setFont(boldFont);
      graphics.drawString(getOption((int) selectedIndex), 2, 22, Graphics.TOP | Graphics.LEFT);
    }
    graphics.setFont(underlinedFont);
    // Re-enables requestRepaint, which drops further requests until this paint has run.
    visible = true;
  }

  /**
   * Keys are not handled here. Option changes arrive through traverse.
   */
  public void keyPressed(int i) {
  }

  public void keyReleased(int i) {
  }

  public void keyRepeated(int i) {
  }

  /**
   * Provides the notification of traversal events from a user to this item
   * and is called when the item is ready to receive keypad traversal events
   * and has traversed out of the item in a specified direction.
   */
  public void traverseOut() {
    setState(3, true);
  }

  /**
   * Setting the state of the item and optionally requesting a repaint
   *
   * @param i         The state of an item
   * @param doRedraw Whether to redisplay the item or not
   */
  public void setState(int i, boolean doRedraw) {
    state = i;
    if (doRedraw) {
      requestRepaint();
    }
  }

  /**
   * Handles traversal; left and right switch between the options
   *
   * @param i  The traversal direction
   * @param j  The viewport width
   * @param k  The viewport height
   * @param ai The visible rectangle
   * @return Whether the traversal stays inside the item
   */
  protected boolean traverse(int i, int j, int k, int ai[]) {
    // Directions are Canvas game actions: 0 NONE on entry, 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN.
    // Returning false lets the form move focus away.
    switch (i) {
      case 0: // '\0'
        state = 1;
        requestRepaint();
        break;

      case 1:
        if ((state == 2) | (state == 3)) {
          state = 1;
          requestRepaint();
          break;
        }
        // UP from the highlighted state clears the highlight and leaves the item.
        if (state == 1) {
          state = 0;
          requestRepaint();
          return false;
        }
        return false;
      case 2:
        // LEFT and RIGHT wrap around the option list.
        if (selectedIndex > 0) {
          selectedIndex--;
        } else {
          selectedIndex = (byte) (options.size() - 1);
        }
        requestRepaint();
        break;

      case 5:
        if (selectedIndex < (byte) (options.size() - 1)) {
          selectedIndex++;
        } else {
          selectedIndex = 0;
        }
        requestRepaint();
        break;

      case 6:
        if ((state == 0) | (state == 3)) {
          state = 1;
          requestRepaint();
          break;
        }
        // DOWN from the highlighted state leaves the item without clearing state 1 here.
        if (state == 1) {
          requestRepaint();
          return false;
        }
        return false;

      default:
        break;
    }
    return true;
  }

  /**
   * Adds the width of the text in the bold font to the accumulated text width
   *
   * @param text The text to measure
   * @return The accumulated text width
   */
  public int measureText(String text) {
    // Adds to textWidth rather than starting from 0. addOption clears it first, so each stored
    // width belongs to one text only.
    textLength = text.length();
    for (int i = 0; i < textLength; i++) {
      textWidth += boldFont.charWidth(text.charAt(i));
    }
    return textWidth;
  }

  /**
   * Getting the title of an option menu item
   *
   * @return String The title of an option menu item
   */
  public String getLabel() {
    return label;
  }

  /**
   * Getting the value of an option menu i item
   *
   * @param i The index of an option menu item
   * @return String The value of an option menu item
   */
  public String getOption(int i) {
    String s = (String) options.elementAt(i);
    // Option text must not contain "##", because both getters cut at the first occurrence.
    return s.substring(0, s.indexOf("##"));
  }

  /**
   * Getting the width of an option menu item
   *
   * @param i The index of an option menu item
   * @return int The width of an option menu item
   */
  public int getCount(int i) {
    String s = (String) options.elementAt(i);
    return Integer.parseInt(s.substring(s.indexOf("##") + 2), 10);
  }

  /**
   * Adding a language option
   *
   * @param text Text that descripts a language option
   */
  public void addOption(String text) {
    textWidth = 0;
    // Example: "Deutsch" measuring 48 px is stored as "Deutsch##48".
    options.addElement(text + "##" + measureText(text));
  }

  /**
   * Selecting the index of an option menu item in a group
   *
   * @param i The index of an option menu item in a group
   */
  public void setSelectedIndex(byte i) {
    selectedIndex = i;
  }

  /**
   * Getting the index of an option menu item in a group
   *
   * @return byte The index of an option menu item in a group
   */
  public byte getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Determine whether an option menu item is selected
   *
   * @param i The index of an option menu item
   * @return true if the option with the given index is selected
   */
  public boolean isSelected(byte i) {
    if (selectedIndex == i) {
      return true;
    }
    return false;
  }

  /**
   * Setting the visibility flag to false, if an option is hidden
   */
  public void hideNotify() {
    visible = false;
  }

  /**
   * Setting the visibility flag to true, if an option is shown and refreshing the display
   */
  public void showNotify() {
    visible = true;
    repaint();
  }

  /**
   * Requesting to repaint an option menu item
   */
  void requestRepaint() {
    try {
      // Only the first request after a paint calls repaint. paint sets visible back to true.
      if (visible) {
        visible = false;
        repaint();
      }
    } catch (Exception exception) {
    }
  }

}

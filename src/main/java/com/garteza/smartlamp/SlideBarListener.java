package com.garteza.smartlamp;

/**
 * Callback for a slide bar that reports only the end of a slide.
 */
public interface SlideBarListener {
  
  /**
   * Fired when sliding completed
   */
  void onRelease();
}

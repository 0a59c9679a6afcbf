// Stand-in for the guide_lib library's CallBack (not served here): only the members this app calls.
package com.click.guide.guide_lib.interfaces;

public interface CallBack {
    /** A page was selected (zero-based). */
    void callSlidingPosition(int position);

    /** The last page was reached. */
    void callSlidingLast();

    /** The last page's image was tapped. */
    void onClickLastListener();
}

/*
 * Callback the control calls for both the back button and the skin toolbar button.
 */
package cn.zenrevik.show.ui.home.control;

public interface AudioLiveMainUiControl$OnBackPressedListener {
    void onBackPressedListener();
}

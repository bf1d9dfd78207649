// Stand-in for the fancy GIF dialog library's button listener.
package com.shashank.sony2.fancygifdialoglib;

public interface FancyGifDialogListener2 {
    void OnClick();
}

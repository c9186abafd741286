/*
 * Plain holder pairing two int image values with a text label and a mutable selection flag.
 */
package com.example.idachuappone.cook.entity;

public class MenoCook {

    public int img;
    public int img_p;
    public String txt;
    public boolean isSelect;

    public MenoCook(int img, int imgP, String txt, boolean isSelect) {
        this.img = img;
        img_p = imgP;
        this.txt = txt;
        this.isSelect = isSelect;
    }
}

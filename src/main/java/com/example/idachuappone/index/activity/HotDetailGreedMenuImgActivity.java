package com.example.idachuappone.index.activity;

/**
 * 私人定制菜品的全部图片
 */
public class HotDetailGreedMenuImgActivity extends FamilyFeastTwoMenuActivity {
}

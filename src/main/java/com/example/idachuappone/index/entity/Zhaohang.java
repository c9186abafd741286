package com.example.idachuappone.index.entity;

/**
 * Subclass of AwardItem bound to its own type; it declares no members.
 */
public class Zhaohang extends AwardItem<Zhaohang> {
}

/*
 * Subclass of AwardItem bound to its own type; it declares no members.
 */
package com.example.idachuappone.index.entity;

public class Offline extends AwardItem<Offline> {
}

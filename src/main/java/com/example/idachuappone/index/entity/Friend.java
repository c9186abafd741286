/*
 * An AwardItem subclass whose inherited parseJson returns a Friend directly.
 */
package com.example.idachuappone.index.entity;

public class Friend extends AwardItem<Friend> {
}

/*
 * An AwardItem subclass whose inherited parseJson returns a Balance directly.
 */
package com.example.idachuappone.index.entity;

public class Balance extends AwardItem<Balance> {
}

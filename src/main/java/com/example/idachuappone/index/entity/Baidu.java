/*
 * An AwardItem subclass whose inherited parseJson returns a Baidu directly.
 */
package com.example.idachuappone.index.entity;

public class Baidu extends AwardItem<Baidu> {
}

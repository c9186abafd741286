/*
 * An AwardItem subclass whose inherited parseJson returns an Alipay directly.
 */
package com.example.idachuappone.index.entity;

public class Alipay extends AwardItem<Alipay> {
}

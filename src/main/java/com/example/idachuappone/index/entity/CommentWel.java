/*
 * An AwardItem subclass whose inherited parseJson returns a CommentWel directly.
 */
package com.example.idachuappone.index.entity;

public class CommentWel extends AwardItem<CommentWel> {
}

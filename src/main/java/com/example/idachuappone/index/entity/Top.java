package com.example.idachuappone.index.entity;

/**
 * WelcomeItem subclass bound to its own type so parseJson returns it; it adds no fields.
 */
public class Top extends WelcomeItem<Top> {
}

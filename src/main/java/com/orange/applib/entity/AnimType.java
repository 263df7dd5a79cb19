/*
 * Animation choice for loading a fragment; the name also serves as the fragment's tag.
 */
package com.orange.applib.entity;

/**
 * 加载Fragment时的动画类型
 */
public enum AnimType {
    NONE, FADE
}

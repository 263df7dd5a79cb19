/*
 * Plain data holder pairing an int index with an animation type string.
 */
package com.orange.applib.entity;

public class FragmentTagVo {
    public int index;
    public String animType;

    public FragmentTagVo() {
    }

    public FragmentTagVo(int index, String animType) {
        this.index = index;
        this.animType = animType;
    }
}

package com.elvilor.kg_push;

// Xidstory_main only makes one (on Lollipop and later); it holds nothing.
public class Advertise {
}

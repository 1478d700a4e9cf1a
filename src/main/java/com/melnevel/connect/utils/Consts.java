package com.melnevel.connect.utils;

/**
 * The chat and call constants, under the name the call code imports; they are defined once, in
 * chat.utils.Consts.
 */
public class Consts extends com.melnevel.connect.chat.utils.Consts {
}

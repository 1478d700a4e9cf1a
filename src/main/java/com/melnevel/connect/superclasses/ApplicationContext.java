package com.melnevel.connect.superclasses;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State of the side menu, shared by every screen that shows it: the row labels in order, the
 * screen each label opens, and the row of the screen in front (-1 when no row is marked).
 */
public class ApplicationContext {

    public static int selectedMenuItem = 0;

    public static ArrayList<String> rolesList = new ArrayList<>();

    public static HashMap<String, Class> menuList = new HashMap<>();
}

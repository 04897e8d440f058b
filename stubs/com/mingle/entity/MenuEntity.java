// Stand-in for SweetSheet's MenuEntity (com.mingle.entity), which no registry serves: one menu item.
package com.mingle.entity;

public class MenuEntity {
}

// Stand-in for the photo picker library: SelectModel, single or multiple choice.
package com.bratatia.uploadimage;

public enum SelectModel {
    SINGLE,
    MULTI
}

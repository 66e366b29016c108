package com.melteTec.www;

/**
 * Handle of a frame edit, made by melteTec.createEdit (only VideoEditView, which has no subclass, asks for one).
 */
public class Edit {
}

package xyz.pelletec.app.model;

/**
 * A state of the business's profile.
 */
public class Option extends Selectable {
}

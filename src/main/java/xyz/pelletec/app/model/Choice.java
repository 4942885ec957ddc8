package xyz.pelletec.app.model;

/**
 * A category of the business's profile.
 */
public class Choice extends Selectable {
}

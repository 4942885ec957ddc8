package xyz.pelletec.app.model;

/**
 * A closed request that the business offered on.
 */
public class ClosedOffer extends ClosedRequest {
}

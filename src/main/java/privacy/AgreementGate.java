/*
 * Implementations answer true while agreement is still owed; callers hold back collection until it
 * turns false.
 */
package privacy;

/**
 * Tells whether the privacy agreement is still to be given before the SDK may collect data.
 */
public interface AgreementGate {
    boolean needsAgreement();
}

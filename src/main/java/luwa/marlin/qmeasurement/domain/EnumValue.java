/*
 * Declares the two textual accessors, key and denotation, that implementing value types supply.
 */
package luwa.marlin.qmeasurement.domain;

public interface EnumValue {

    String key();
    String denotation();

}

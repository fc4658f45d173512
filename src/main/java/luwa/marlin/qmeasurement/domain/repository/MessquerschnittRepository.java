package luwa.marlin.qmeasurement.domain.repository;

import java.sql.SQLException;

import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;

/**
 * The caller supplies inVerwendung, stating whether the cross section is used in measurements.
 * Failures surface as SQLException.
 */
public interface MessquerschnittRepository {

    /** Liefert einen Messquerschnitt mit seinen Trockenprofilgültigkeiten anhand seiner ID und eines Flags, ob er in Abflussmessungen verwendet wird */
    Messquerschnitt messquerschnittMitTrockenprofilen(long messquerschnittId, boolean inVerwendung)
            throws SQLException;
}

package luwa.marlin.qmeasurement.domain.repository;

import java.sql.SQLException;

import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;

public interface MessquerschnittRepository {

    /** Liefert einen Messquerschnitt anhand der Messstellen-ID und eines Flags, das steuert, ob Trockenprofile ausgegeben werden sollen */
    Messquerschnitt messquerschnittMitTrockenprofilen(long messstellenId, boolean includeTrockenprofil)
            throws SQLException;
}

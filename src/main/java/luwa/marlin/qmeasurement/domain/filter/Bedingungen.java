/*
 * Holds filter conditions on quality ids and check-status ids and tests a measurement against them
 * with a chosen link.
 */
package luwa.marlin.qmeasurement.domain.filter;

import java.util.Set;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;

/**
 * Value Object, Immutable
 */
public class Bedingungen {
    private final Set<Integer> prüfstatusIds;
    private final Verknufcpfung verknüpfung;
    private final Set<Integer> qualitätIds;

    /**
     * The parameter order is quality ids, link, status ids, which differs from the field order
     * above.
     */
    public Bedingungen(Set<Integer> qualitätIds, Verknufcpfung verknüpfung, Set<Integer> prüfstatusIds) {
        this.qualitätIds = qualitätIds;
        this.verknüpfung = verknüpfung;
        this.prüfstatusIds = prüfstatusIds;
    }

    public Set<Integer> qualitätIds() {
        return qualitätIds;
    }

    public Verknufcpfung verknüpfung() {
        return verknüpfung;
    }

    public Set<Integer> prüfstatusIds() {
        return prüfstatusIds;
    }

    /**
     * Both set lookups are evaluated before they are combined; with qualitätIds {1,2},
     * prüfstatusIds {3} and a measurement of quality 2 and status 0, ODER yields true and UND
     * yields false.
     */
    public boolean sindErfülltFür(Abflussmessung abflussmessung) {
        return verknüpfung.zwischen(
                qualitätIds.contains(abflussmessung.qualität().id()),
                prüfstatusIds.contains(abflussmessung.prüfstatus().id())
        );
    }
}

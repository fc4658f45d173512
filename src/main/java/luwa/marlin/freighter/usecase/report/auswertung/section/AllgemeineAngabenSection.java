/*
 * Read-only accessors for a report's general section: measuring and calculation methods,
 * direction, roughness factor and duration.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

import luwa.marlin.freighter.usecase.report.detail.Quantity;

public interface AllgemeineAngabenSection {
    String messart();

    String berechnungsverfahren();

    String methodeFuerEinpunktmessungen();

    String methodeFuerZweipunktmessungen();

    String messrichtungVom();

    Quantity bodenWandrauhigkeitsfaktor();

    String messdauer();
}

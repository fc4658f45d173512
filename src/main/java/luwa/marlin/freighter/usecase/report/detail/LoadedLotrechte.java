/*
 * Pairs one LotrechteAngaben with the device records it points to, all loaded eagerly from
 * Pegeldaten by loadFrom. Messflügel and Eichgleichung are fetched by the messflügel id of the
 * Angaben, Flügelkörper and Schaufel by the id of the loaded Messflügel, and Zählgerät and Sonde
 * by their own ids. An absent id skips the repository call and leaves that field empty. The
 * optional name is a running number that name() prefixes with the type code. zuständigFür lets
 * report code find the entry whose apparatus matches a given Lotrechte.
 */
package luwa.marlin.freighter.usecase.report.detail;

import java.util.Optional;

import luwa.marlin.freighter.plugin.database.pegeldaten.model.Pegeldaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.Punktmessung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;

public final class LoadedLotrechte {
    private final Optional<String> name;
    private final LotrechteAngaben angaben;
    private final Optional<Messflufcgel> messflügel;
    private final Optional<Eichgleichung> eichgleichung;
    private final Optional<Zue4hlgerue4t> zählgerät;
    private final Optional<Flufcgelkuf6rper> flügelkörper;
    private final Optional<Schaufel> schaufel;
    private final Optional<Sonde> sonde;

    protected LoadedLotrechte(final Optional<String> name, final LotrechteAngaben angaben,
            final Optional<Messflufcgel> messflügel, final Optional<Eichgleichung> eichgleichung,
            final Optional<Flufcgelkuf6rper> flügelkörper, final Optional<Schaufel> schaufel,
            final Optional<Zue4hlgerue4t> zählgerät, final Optional<Sonde> sonde) {
        this.name = name;
        this.angaben = angaben;
        this.messflügel = messflügel;
        this.eichgleichung = eichgleichung;
        this.zählgerät = zählgerät;
        this.flügelkörper = flügelkörper;
        this.schaufel = schaufel;
        this.sonde = sonde;
    }

    /**
     * Loads in a fixed order because Flügelkörper and Schaufel need the Messflügel first. For an
     * Uferpunkt or an ungültig Lotrechte every id is empty, so no query runs and all six device
     * fields stay empty. The first repository exception aborts the whole load.
     */
    public static LoadedLotrechte loadFrom(final Optional<String> name, final LotrechteAngaben angaben,
            final Pegeldaten pegeldaten) throws Exception {
        final Optional<Messflufcgel> messflügel = RepositoryLoadFunction.load(angaben.messflügelId(),
                pegeldaten::messflügel);
        final Optional<Eichgleichung> eichgleichung = RepositoryLoadFunction.load(angaben.messflügelId(),
                pegeldaten::eichgleichung);
        final Optional<Flufcgelkuf6rper> flügelkörper = loadFlügelkörperFrom(messflügel, pegeldaten);
        final Optional<Schaufel> schaufel = loadSchaufelFrom(messflügel, pegeldaten);
        final Optional<Zue4hlgerue4t> zählgerät = RepositoryLoadFunction.load(angaben.zählgerätId(),
                pegeldaten::zählgerät);
        final Optional<Sonde> sonde = RepositoryLoadFunction.load(angaben.sondenId(), pegeldaten::sonde);
        // The arguments follow the constructor's parameter order, which puts flügelkörper and
        // schaufel before zählgerät, unlike the order of the fields.
        return new LoadedLotrechte(name, angaben, messflügel, eichgleichung, flügelkörper, schaufel, zählgerät, sonde);
    }

    private static Optional<Flufcgelkuf6rper> loadFlügelkörperFrom(final Optional<Messflufcgel> messflügel,
            final Pegeldaten pegeldaten) throws Exception {
        // Without a loaded Messflügel there is no id to follow, so the repository is not asked.
        if (messflügel.isEmpty()) {
            return Optional.empty();
        }
        return RepositoryLoadFunction.load(messflügel.flatMap(Messflufcgel::id), pegeldaten::flügelkörper);
    }

    private static Optional<Schaufel> loadSchaufelFrom(final Optional<Messflufcgel> messflügel,
            final Pegeldaten pegeldaten) throws Exception {
        if (messflügel.isEmpty()) {
            return Optional.empty();
        }
        return RepositoryLoadFunction.load(messflügel.flatMap(Messflufcgel::id), pegeldaten::schaufel);
    }

    /**
     * Returns, for example, "MF-2" for a flügel entry numbered 2 and "S-1" for a sonde entry
     * numbered 1; an unnumbered entry such as an Uferpunkt stays empty.
     */
    public Optional<String> name() {
        return name.map(n -> typ().representation() + "-" + n);
    }

    public LotrechteAngaben.LotrechteDatentyp typ() {
        return angaben.typ();
    }

    public Lotrechte<? extends Punktmessung> lotrechte() {
        return angaben.lotrechte();
    }

    public Optional<Messflufcgel> messflügel() {
        return messflügel;
    }

    public Optional<Eichgleichung> eichgleichung() {
        return eichgleichung;
    }

    public Optional<Flufcgelkuf6rper> flügelkörper() {
        return flügelkörper;
    }

    public Optional<Schaufel> schaufel() {
        return schaufel;
    }

    public Optional<Zue4hlgerue4t> zählgerät() {
        return zählgerät;
    }

    public Optional<Sonde> sonde() {
        return sonde;
    }

    /**
     * Matches on apparatus, not on identity: it is true when the given Lotrechte has the same type
     * and the same messflügel, zählgerät and sonde ids, so any two Uferpunkte of one type match.
     */
    public boolean zuständigFür(final Lotrechte<? extends Punktmessung> lotrechte) {
        final var andereAngaben = new LotrechteAngaben(lotrechte);
        return angaben.gleicheMessapparaturWie(andereAngaben);
    }

    @FunctionalInterface
    public interface RepositoryLoadFunction<R> {
        Optional<R> load(Long id) throws Exception;

        /**
         * Calls the repository only when an id is present and otherwise returns empty; exceptions
         * thrown by the call pass through unchanged.
         */
        public static <T> Optional<T> load(final Optional<Long> databaseId,
                final RepositoryLoadFunction<T> repositoryLoadFunction) throws Exception {
            return databaseId.isPresent() ? repositoryLoadFunction.load(databaseId.get()) : Optional.empty();
        }
    }
}

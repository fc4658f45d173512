/*
 * Describes one single-measurement row of the report, with its values as Quantity objects carrying
 * fixed units. The static einzelmessung overloads build an anonymous implementation. The shorter
 * overloads fill the velocities they lack with empty Optionals, and all of them delegate to the
 * full Optional-based overload.
 */
package luwa.marlin.freighter.usecase.report.detail;

import java.util.Optional;

import luwa.marlin.freighter.usecase.report.auswertung.repository.real.Einheit;

public interface LotrechteMessung {

    enum Typ {
        U, P, M
    }

    public Typ typ();

    public Quantity d();

    public Quantity h();

    public Quantity W();

    public Optional<Quantity> vo();

    public Optional<Quantity> vu();

    public Quantity vm();

    public Quantity fv();

    public String messgerät();

    /**
     * Without velocities, vo and vu stay empty while vm and fv report 0.
     */
    public static LotrechteMessung einzelmessung(final Typ typ, final double d, final double h, final double W,
            final String messgerät) {
        return einzelmessung(typ, d, h, W, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                messgerät);
    }

    /**
     * With vm and fv given, vo and vu stay empty.
     */
    public static LotrechteMessung einzelmessung(final Typ typ, final double d, final double h, final double W,
            final double vm, final double fv, final String messgerät) {
        return einzelmessung(typ, d, h, W, Optional.empty(), Optional.empty(), Optional.of(vm), Optional.of(fv),
                messgerät);
    }

    public static LotrechteMessung einzelmessung(final Typ typ, final double d, final double h, final double W,
            final double vo, final double vu, final double vm, final double fv, final String messgerät) {
        return einzelmessung(typ, d, h, W, Optional.of(vo), Optional.of(vu), Optional.of(vm), Optional.of(fv),
                messgerät);
    }

    public static LotrechteMessung einzelmessung(final Typ typ, final double d, final double h, final double W,
            final Optional<Double> vo, final Optional<Double> vu, final Optional<Double> vm, final Optional<Double> fv,
            final String messgerät) {
        // Each accessor builds a new Quantity on every call from the captured parameters: d is in
        // m, h and W are in cm, and the velocities are in m/s.
        return new LotrechteMessung() {

            @Override
            public Optional<Quantity> vu() {
                if (vu.isPresent()) {
                    return Optional.of(Quantity.value(vu.get(), "m/s"));
                }
                return Optional.empty();
            }

            @Override
            public Optional<Quantity> vo() {
                if (vo.isPresent()) {
                    return Optional.of(Quantity.value(vo.get(), "m/s"));
                }
                return Optional.empty();
            }

            // Unlike vo and vu, an absent vm is not empty but 0 m/s, so a missing value reads as
            // zero.
            @Override
            public Quantity vm() {
                return Quantity.value(vm.orElse(0d), "m/s");
            }

            @Override
            public Typ typ() {
                return typ;
            }

            @Override
            public Quantity h() {
                return Quantity.value(h, "cm");
            }

            @Override
            public Quantity fv() {
                // The unit text passes through Einheit.superifiziert, unlike the plain unit
                // strings of the other accessors.
                return Quantity.value(fv.orElse(0d), Einheit.superifiziert("m2/s"));
            }

            @Override
            public Quantity d() {
                return Quantity.value(d, "m");
            }

            @Override
            public Quantity W() {
                return Quantity.value(W, "cm");
            }

            @Override
            public String messgerät() {
                return messgerät;
            }
        };

    }
}

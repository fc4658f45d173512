/*
 * Groups the further observations of a protocol: Verkrautung, optional Wasserstand and
 * Niederschlag, Vereisung, Wind, Temperatur, and a free text on bank or bed features. The fields
 * are final. mitBesonderenUferOderSohleigenschaften is the only method shown that changes a value,
 * and it does so by returning a copy. leer supplies the start state, in which every section is
 * empty and the text is an empty string. Equality, hashing and toString all run through the
 * section objects' own methods.
 */
package luwa.marlin.qmeasurement.domain.protokoll.abschnitte;

import java.util.Objects;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Niederschlag;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wasserstand;

public class WeitereAngaben {

	/**
	 * Needs Verkrautung.leer during class initialisation, which the JVM provides by initialising
	 * Verkrautung first. The other sections come from fresh keineAngabe calls, and all of them
	 * compare equal to their empty counterparts.
	 */
	public static final WeitereAngaben leer = new WeitereAngaben(
			Verkrautung.leer,
			Optional.empty(),
			Optional.empty(),
			Vereisung.keineAngabe(),
			Wind.keineAngabe(),
			Temperatur.keineAngabe(),
			""
	);

	private final Verkrautung verkrautung;
	private final Optional<Wasserstand> wasserstand;
	private final Optional<Niederschlag> niederschlag;
	private final Vereisung vereisung;
	private final Wind wind;
	private final Temperatur temperatur;
	private final String besondereUferOderSohleigenschaften;

	public WeitereAngaben(Verkrautung verkrautung,
						  Optional<Wasserstand> wasserstand,
						  Optional<Niederschlag> niederschlag,
						  Vereisung vereisung,
						  Wind wind,
						  Temperatur temperatur,
						  String besondereUferOderSohleigenschaften) {
		this.verkrautung = verkrautung;
		this.wasserstand = wasserstand;
		this.niederschlag = niederschlag;
		this.vereisung = vereisung;
		this.wind = wind;
		this.temperatur = temperatur;
		this.besondereUferOderSohleigenschaften = besondereUferOderSohleigenschaften;
	}

	/**
	 * The copy holds the same six section objects as this one, not copies of them. Only the free
	 * text differs.
	 */
	public WeitereAngaben mitBesonderenUferOderSohleigenschaften(String besonderheiten) {
		return new WeitereAngaben(verkrautung, wasserstand, niederschlag, vereisung, wind, temperatur, besonderheiten);
	}

	public Verkrautung verkrautung() {
		return verkrautung;
	}

	public Optional<Wasserstand> wasserstand() {
		return wasserstand;
	}

	public Optional<Niederschlag> niederschlag() {
		return niederschlag;
	}

	public Vereisung vereisung() {
		return vereisung;
	}

	public Wind wind() {
		return wind;
	}

	public Temperatur temperatur() {
		return temperatur;
	}

	public String besondereUferOderSohleigenschaften() {
		return besondereUferOderSohleigenschaften;
	}

	@Override
	public String toString() {
		// Nested sections print their own multi-line blocks, so their field lines share the same
		// one-tab indent as the lines written here.
		final StringBuilder buf = new StringBuilder();
		buf.append(getClass().getName()).append(" {");
		buf.append("\n\tverkrautung: ").append(verkrautung);
		buf.append("\n\twasserstand: ").append(wasserstand);
		buf.append("\n\tniederschlag: ").append(niederschlag);
		buf.append("\n\tvereisung: ").append(vereisung);
		buf.append("\n\twind: ").append(wind);
		buf.append("\n\ttemperatur: ").append(temperatur);
		buf.append("\n\tbesondereUferOderSohleigenschaften: ").append(besondereUferOderSohleigenschaften);
		buf.append("\n}");
		return buf.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		WeitereAngaben details = (WeitereAngaben) o;
		// Each section's own equals decides. Two instances with equal but separately built empty
		// sections therefore still match.
		return Objects.equals(verkrautung, details.verkrautung) && Objects.equals(wasserstand, details.wasserstand)
				&& Objects.equals(niederschlag, details.niederschlag) && Objects.equals(vereisung, details.vereisung) && Objects
				.equals(wind, details.wind) && Objects.equals(temperatur, details.temperatur) && Objects
				.equals(besondereUferOderSohleigenschaften, details.besondereUferOderSohleigenschaften);
	}

	@Override
	public int hashCode() {
		return Objects.hash(verkrautung, wasserstand, niederschlag, vereisung, wind, temperatur,
				besondereUferOderSohleigenschaften);
	}
}

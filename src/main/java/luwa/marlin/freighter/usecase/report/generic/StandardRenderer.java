/*
 * Shared helpers for Report renderers. Subclasses build ReportLine and Item cells through angabe,
 * formelergebnis and numerisch. These format Quantity values with DecimalFormat patterns from
 * kommastellen and German separators. MaximalwertFett scans measurements once to find the largest
 * value of a chosen quantity, so that styleFür can emphasize matching cells. TwoColumnParagraphs
 * pairs left and right paragraphs into shared lines. Dates and times are printed in the MEZ zone
 * from TimeZone, whatever zone the ZonedDateTime carries.
 */
package luwa.marlin.freighter.usecase.report.generic;

import java.text.DecimalFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import luwa.marlin.freighter.model.report.ReportLine;
import luwa.marlin.freighter.model.report.ReportSection;
import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.model.report.detail.Item;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;
import luwa.marlin.freighter.usecase.report.detail.Quantity;
import luwa.marlin.freighter.util.Format;
import luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone;

public abstract class StandardRenderer<DATEN> implements ProtokollRenderer<DATEN> {

	
	/**
	 * Appends the fixed suffix " (MEZ)" regardless of content, so "12:00" becomes "12:00 (MEZ)".
	 */
	protected String withTimezoneInformation(String text){
		return text + " (" + "MEZ" + ")";
	}
	
	/**
	 * Always three decimals and no unit, so 1.5 m/s prints as "1,500".
	 */
	protected String inhaltFür(Quantity wert) {
		return wert.formattedWithoutUnitWith(this.kommastellen(3));
	}
	
	/**
	 * An absent value gives an empty string, so the table cell stays blank.
	 */
	protected String inhaltFür(Optional<Quantity> wert) {
		if(wert.isPresent()){
			return inhaltFür(wert.get());
		}
		return "";
	}
	
	/**
	 * The MaximalwertFett must already have been filled by für; while its maximum is empty, every
	 * value is styled normal.
	 */
	protected FontStyle styleFür(Quantity wert, MaximalwertFett maximalwert){
		final boolean istFett = maximalwert.isMaximalwert(wert);
		if(istFett) return FontStyle.emphasized;
		return FontStyle.normal;
	}
	
	protected FontStyle styleFür(Optional<Quantity> wert, MaximalwertFett maximalwert){
		if(wert.isPresent()){
			return styleFür(wert.get(), maximalwert);
		}
		return FontStyle.normal;
	}
	
	/**
	 * This is an inner class, so it is created through a renderer instance. The maximum it keeps
	 * grows across repeated für calls and is never reset.
	 */
	public class MaximalwertFett {

		private final Function<LotrechteMessung, Optional<Quantity>> fürWert; 
		private Optional<Quantity> maximum;
		
		public MaximalwertFett(Function<LotrechteMessung, Optional<Quantity>> fürWert) {
			this.fürWert = fürWert;
			this.maximum = Optional.empty();
		}
		
		public MaximalwertFett für(Iterable<LotrechteMessung> einzelmessungen) {
			for(LotrechteMessung each : einzelmessungen) {
				// A measurement without a value counts as 0.0 m/s, so it still takes part in the
				// comparison.
				final Quantity current = fürWert.apply(each).orElse(Quantity.value(0.0, "m/s"));
				// The old maximum is kept only if it is strictly greater; otherwise current
				// replaces it. Example: with a maximum of 1.2, a current of 0.8 keeps 1.2 and a
				// current of 1.5 makes it 1.5.
				maximum = Optional.of(maximum.filter(max -> max.greaterThan(current)).orElse(current));
			}
			return this;
		}
		
		public boolean isMaximalwert(Quantity wert) {
			// Compares with equalWith, so every value equal to the maximum is emphasized, ties
			// included.
			return maximum.filter(max -> max.equalWith(wert)).isPresent();
		}
	}
	
	public static class TwoColumnParagraphs {
		
		private final List<ReportParagraph> leftColumn = new ArrayList<>();
		private final List<ReportParagraph> rightColumn = new ArrayList<>();
		
		/**
		 * Consumes each paragraph's iterator, so calling it a second time emits no lines for
		 * paragraphs already written.
		 */
		public void addTo(ReportSection asLines){
			final Iterator<ReportParagraph> left = leftColumn.iterator();
			final Iterator<ReportParagraph> right = rightColumn.iterator();
			// add appends to both lists together, so there is a right paragraph for each left one.
			while (left.hasNext()) {
				final ReportParagraph currentLeft = left.next();
				final ReportParagraph currentRight = right.next();
				// Lines are emitted until both sides are exhausted, and the shorter side fills
				// with Item.empty(). Example: three left items and one right item give three
				// lines, the last two with empty right cells.
				while(currentLeft.hasNextItem() || currentRight.hasNextItem()){
					asLines.add(ReportLine.forItem(currentLeft.nextItem(), currentRight.nextItem()));
				}
				
			}
		}
		
		public void add(ReportParagraph left, ReportParagraph right){
			leftColumn.add(left);
			rightColumn.add(right);
		}	
	}
	
	public static class ReportParagraph {

		/**
		 * A single-pass iterator: a paragraph can be read out only once.
		 */
		private final Iterator<Item> items;
		
		public ReportParagraph(Item ... items) {
			this.items = Arrays.asList(items).iterator();
		}
		
		/**
		 * Past the end it returns Item.empty() instead of throwing, which lets uneven columns pad
		 * themselves.
		 */
		public Item nextItem(){
			if(!this.hasNextItem()) return Item.empty();
			return items.next();
		}
		
		public boolean hasNextItem(){
			return this.items.hasNext();
		}
		
		public static ReportParagraph empty(){
			return new ReportParagraph();
		}
	}
	
	/**
	 * The supplier is evaluated at once, when the Item is built.
	 */
	protected Item numerisch(String titel, int kommastellen, Supplier<Quantity> wert){
		return new Item(titel, this.formatiere(wert.get(), kommastellen));
	}

	
	protected ReportLine angabe(String titel, Quantity wert){
		// A null wert becomes an empty Optional, which yields a line with an empty value.
		return this.angabe(titel, Optional.ofNullable(wert));
	}
	
	protected ReportLine angabe(String titel, Optional<Quantity> wert){
		if(wert.isPresent()){
			// Prints whole numbers with their unit, e.g. 12.6 m becomes "13 m".
			return this.angabe(titel, () -> wert.get().formattedWith(this.ohneKommastellen()));
		}
		return this.angabe(titel, "");
	}
	
	protected ReportLine angabe(String titel, String wert){
		return ReportLine.forItem(new Item(titel, wert));
	}
	
	protected ReportLine angabe(String titel, Supplier<String> wert){
		return this.angabe(titel, wert.get());
	}
	
	/**
	 * An absent value still yields the three-cell layout, with the value and unit cells empty.
	 */
	protected ReportLine formelergebnis(String titel, String formelName, int kommastellen, Optional<Quantity> wert){
		if(wert.isPresent()){
			return this.formelergebnis(titel, formelName, kommastellen, wert::get);
		}
		return this.formelergebnis(titel, formelName, "", "");
	}
	
	protected ReportLine formelergebnis(String titel, String formelName, int kommastellen, Supplier<Quantity> wert){
		// The supplier is called twice, once for the number and once for the unit, so it must
		// return the same Quantity both times.
		return this.formelergebnis(titel, formelName, this.formatiereOhneEinheit(wert.get(), kommastellen), wert.get().unit());
	}
	
	private ReportLine formelergebnis(String titel, String formelName, String wert, String einheit){
		// The three cells are: title with formula name, "=" with the number, and an untitled cell
		// with the unit.
		return ReportLine.forItem(new Item(titel, formelName), new Item("=", wert), new Item("", einheit));
	}
	
	private String formatiere(Quantity wert, int kommastellen){
		return wert.formattedWith(this.kommastellen(kommastellen));
	}
	
	private String formatiereOhneEinheit(Quantity wert, int kommastellen){
		return wert.formattedWithoutUnitWith(this.kommastellen(kommastellen));
	}
	
	protected Item kopfHervorgehoben(Item item){
		return item.withStyle(FontStyle.primaryInformation);
	}
	
	protected Item fett(Item item){
		return item.withStyle(FontStyle.emphasized);
	}
	
	protected Item kopfZeile(Item line){
		return line.withStyle(FontStyle.important);
	}
	
	protected String onlyDateOf(Optional<ZonedDateTime> date) {
		return date.map(this::onlyDateOf).orElse("");
	}
	
	protected String onlyDateOf(ZonedDateTime date) {
		return DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(TimeZone.timeZoneMEZ).format(date);
	}
	
	protected String onlyTimeOf(ZonedDateTime date) {
		return DateTimeFormatter.ofPattern("HH:mm").withZone(TimeZone.timeZoneMEZ).format(date);
	}
	
	
	protected DecimalFormat ohneKommastellen(){
		return this.kommastellen(0);
	}
	
	protected DecimalFormat eineKommastelle(){
		return this.kommastellen(1);
	}
	
	/**
	 * Builds the pattern from digits. For example, 0 gives "0" and 3 gives "0.000"; negative
	 * counts act like 0. With German symbols, 1.25 at two digits prints as "1,25".
	 */
	protected DecimalFormat kommastellen(final int digits) {
		final StringBuilder pattern = new StringBuilder();
		pattern.append("0");
		if(digits > 0){
			pattern.append(".");
		}
		pattern.append("0".repeat(Math.max(0, digits)));
		return new DecimalFormat(pattern.toString(), Format.germanSymbols());
	}
}

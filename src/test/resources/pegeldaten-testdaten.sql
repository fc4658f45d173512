-- Eine gespeicherte Abflussmessung mit allem, was ihre Berichte und die SQL-Repositories lesen (IDs ab 9001).
insert into sl_befestigung (id, name, messrichtung_vorauswahl) values (9001, 'Stange 20 mm', 1), (9002, 'Schwimmkörper 50 kg', 0),
  (9003, 'Ausleger', null);
insert into sl_zaehlgeraet_auto_erfassung (id, name) values (9001, 'automatisch');
insert into v_pegeldaten_betreiber (gwb_nr, gwb_langname) values (9001, 'RP Stuttgart');
insert into v_pegeldaten_messstellen (messtellen_nr, standort, gewaesser, einzugsgebiet_oberirdisch, gwb_nr, messnetz)
  values (9001, 'Plochingen', 'Neckar', 3995.2, 9001, 'Landesmessnetz'), (9002, 'Esslingen', 'Neckar', 4000.0, null, 'Landesmessnetz');

insert into am_fluegelkoerper (id, fluegelkoerper_nr, hersteller, typ) values (9001, 'FK-31', 'Ott', 'C31');
insert into am_schaufel (id, schaufel_nr, hersteller, impulse_pro_umdrehung, schaufeldurchmesser, schaufelsteigung)
  values (9001, 'SCH-4471', 'Ott', 1, 0.125, 0.25);
insert into am_eichgleichung (id, eichnummer, resttiefe, bemerkung) values (9001, 'EG-7788', 0.18, 'Nachgeeicht');
insert into am_eichgleichung_abschnitt (eichgleichung_id, ende, gradient, "offset") values (9001, 0.65, 0.2433, 0.012), (9001, null, 0.2571, 0.003);
insert into am_messfluegel (id, fluegelkoerper_id, schaufel_id, eichgleichung_id, befestigung, eichdatum, gueltig_von, resttiefe)
  values (9001, 9001, 9001, 9001, 9002, '2019-03-01 00:00+01', '2019-03-04 00:00+01', 0.18);
insert into am_zaehlgeraet (id, zaehlgeraet_nr, hersteller, bezeichnung, auto_erfassung) values (9001, 'Z-5150', 'Ott', 'Z 400', 9001);
insert into am_bediengeraet (id, geraete_nr, hersteller, bezeichnung, auto_erfassung) values (9001, 'BG-12', 'Seba', 'Tablet', 9001);
insert into am_sonde (id, sonde_nr, hersteller, bezeichnung, typ, befestigung, resttiefe, pruefdatum)
  values (9001, 'SO-2022', 'Seba', 'AquaProfiler', 'Andere', 9001, 5, '2020-01-28 00:00+01'),
         (9002, 'SO-2023', 'Seba', 'AquaProfiler', 'Andere', 9003, 5, null);

insert into sl_am_stelle (id, name) values (9001, 'Pegellatte');
insert into am_messquerschnitt (id, messtellen_nr, messtellen_namensraum_id, name, stelle) values (9001, 9001, 0, 'Brücke Plochingen', 9001);
insert into am_trockenprofil_gueltigkeit (id, messquerschnitt_id, trockenprofil_name, gueltig_von, gueltig_bis)
  values (9001, 9001, 'P-2019', '2019-01-01 00:00+01', null);

insert into am_abflussmessung (id, messtellen_nr, messtellen_namensraum_id, datum, import_messprotokoll_id, brueckenkorrektur_winkel, pruefstatus, qualitaet,
    datum_bearbeitet, verschiebung, bemerkung, incl_resttiefe, datum_berechnet, ergebnisse_importiert,
    q, a, v_m, vo_max, vo_m, b, w_m, w_min, w_max, q_spende, u, hydraulischer_radius, h_max, p_manning_strickler,
    berechnungsverfahren, methode_einpunktmessung, methode_zweipunktmessung)
  values (9001, 9001, 0, '2021-06-14 08:10+01', 77001, 0, 1, 1, '2021-06-14 12:00+01', 0, 'Messung bei Niedrigwasser', false,
    '2021-06-14 12:00+01', false, 23.456, 31.5, 0.745, 0.9, 0.81, 28.4, 112.5, 112, 113, 5.9, 30.1, 1.05, 1.4, 1.2,
    'Mittenschnitt', 'Potenzfunktion', 'Splinefunktion');
insert into am_protokoll (abflussmessung_id, dienststelle, messbeginn, messende, messtrupp, messtellen_nr, messtellen_namensraum_id,
    messfluegel_id, zaehlgeraet_id, messquerschnitt_id, stelle, messart, messrichtung_von_ufer, wassertiefe_tiefenzaehlwerk)
  values (9001, 'RP Stuttgart', '2021-06-14 08:10+01', '2021-06-14 09:40+01', 'Schmid', 9001, 0, 9001, 9001, 9001, 9001, 1, 1, 1);
insert into am_lotrechte (id, abflussmessung_id, lfd_nr, typ, d, h_eingegeben, rauheit, ausgeschlossen, messrichtung, w, messart,
    geraetetyp, messfluegel_id, zaehlgeraet_id, sonde_id, bediengeraet_id, datum_bearbeitet, datum_berechnet, h, fv, d_korrigiert, vo, vu, vm)
  values (9001, 9001, 1, 'U', 0.5, 0, 0.5, false, 0, 1.125, 1, 0, 9001, 9001, null, null, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0, 0, 0.5, null, null, 0),
         (9002, 9001, 2, 'M', 3.25, 0.8, 0.5, false, 0, 1.125, 1, 0, 9001, 9001, null, null, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0.8, 0.512, 3.25, 0.713, 0.521, 0.64),
         (9003, 9001, 3, 'M', 6.5, 0.9, 0.5, false, 0, 1.125, 1, 1, null, null, 9001, 9001, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0.9, 0.603, 6.5, 0.731, 0.544, 0.67),
         (9004, 9001, 4, 'U', 9.0, 0, 0.5, false, 0, 1.125, 1, 0, 9001, 9001, null, null, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0, 0, 9.0, null, null, 0);
insert into am_lotrechte_messpunkt (lotrechte_id, tiefe_eingegeben, dauer, impulse, datum_bearbeitet, datum_berechnet, tiefe, v)
  values (9002, 0.16, 40, 120, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0.16, 0.7),
         (9002, 0.64, 40, 95, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0.64, 0.55),
         (9003, 0.45, 30, null, '2021-06-14 12:00+01', '2021-06-14 12:00+01', 0.45, 0.66);

-- Lokale Datenbanken, ihre Rechte und eine lokale Messstelle
insert into ohyd.users (id, organisationseinheiten) values (9001, '9003,9004'), (9003, '9004,9005');
insert into am_messtellen_namensraum (id, name, user_id) values (9001, 'Hochschule', 9001), (9002, 'Landratsamt', 9002);
insert into am_messtellen_namensraum_rechte (messtellen_namensraum_id, betreiber_id) values (9002, 9005);
insert into am_messtellen_lokal (id, messtellen_namensraum_id, name, standort, gewaesser, betreiber, einzugsgebiet_oberirdisch)
  values (9001, 9001, 'Quellbach Messpunkt', 'Tübingen', 'Quellbach', 'Hochschule', 12.5);

-- Filtergruppe, Abflusskurve und Trockenprofil der Messstelle 9001
insert into am_filtergruppe (id, name, farbe, qualitaet_in, verknuepfung, pruefstatus_in, beschreibung)
  values (9001, 'Geprüft und gut', '#00aa00', '1,2', 'UND', '1,3', 'Nur geprüfte gute Messungen');
insert into ak_gueltigkeit (kurve, messtellen_nr, von, bis) values (9001, 9001, '2020-01-01 00:00+01', null);
insert into ak_wert (kurve, w, q) values (9001, 112, 20.0), (9001, 113, 24.0);
insert into v_pegeldaten_pegelnullpunkt (messtellen_nr, gueltig_von_datum, messtellen_nullpunkt)
  values (9001, '2000-01-01 00:00+01', 239.0), (9001, '2015-01-01 00:00+01', 240.0);
insert into gpro_trockenprofil (pegel_id, profilname, objekttyp, objekttyp_nr, aufnahmedatum, teilprofil_nr, punktnummer, punkttyp,
    rechtswert, hochwert, distanz, hoehe_nn)
  values (9001, 'P-2019', 'Gewässersohle', 47, '2019-05-02 00:00+01', 90011, 1, 'Ufer', 3530000, 5390000, 0.0, 241.5),
         (9001, 'P-2019', 'Gewässersohle', 47, '2019-05-02 00:00+01', 90011, 2, 'Sohle', 3530004, 5390000, 4.0, 239.2),
         (9001, 'P-2019', 'Vorland', 12, '2019-05-02 00:00+01', 90012, 1, 'Gelände', 3530010, 5390000, 10.0, 242.0);

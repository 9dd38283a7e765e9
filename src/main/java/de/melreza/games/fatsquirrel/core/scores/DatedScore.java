/*
 * Pairs a copy of a Score with the day the entry was made, kept as text in a JavaFX property that
 * tables can bind to. JAXB reads and writes only the annotated members: the score element, and the
 * date through the private getter and setter. Both constructors copy the score, so later changes
 * to the source score do not reach the entry.
 */
package de.melreza.games.fatsquirrel.core.scores;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A leaderboard entry: a copy of a score and the day it was recorded.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DatedScore
{
	/**
	 * Day, month and four-digit year, separated by dots; the date stays in this text form, so a
	 * loaded entry shows exactly what was saved.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	@XmlElement
	private Score score;
	private final StringProperty date = new SimpleStringProperty();

	/**
	 * For JAXB.
	 */
	protected DatedScore()
	{
	}

	public DatedScore(Score score)
	{
		this.score = new Score(score);
		// Uses the system clock and default time zone.
		this.date.set(LocalDate.now().format(FORMAT));
	}

	public DatedScore(DatedScore datedScore)
	{
		this.score = new Score(datedScore.score);
		this.date.set(datedScore.date.get());
	}

	public Score getScore()
	{
		return score;
	}

	public StringProperty dateProperty()
	{
		return date;
	}

	/**
	 * With access type NONE, only this annotated getter, paired by name with setDateValue, carries
	 * the date to and from XML.
	 */
	@XmlElement(name = "date")
	private String getDateValue()
	{
		return date.get();
	}

	private void setDateValue(String date)
	{
		this.date.set(date);
	}
}

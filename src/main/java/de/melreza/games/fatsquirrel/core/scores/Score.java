/*
 * Holds one player's id, name, points, ranking and play duration; the first four reach XML and the
 * duration does not. Name, points and ranking are JavaFX properties, so a table bound to them
 * updates when the setters run. Equality and hash code use the id alone, so sets and distinct()
 * treat scores with the same id as one, whatever their points.
 */
package de.melreza.games.fatsquirrel.core.scores;

import java.time.Duration;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One player's result. Two scores are equal when their ids are, so distinct() keeps one score per
 * player over several rounds. Name, points and ranking are properties the tables bind to.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Score
{
	@XmlAttribute
	private int id;
	private final StringProperty name = new SimpleStringProperty();
	private final IntegerProperty points = new SimpleIntegerProperty();
	private final IntegerProperty ranking = new SimpleIntegerProperty();
	/**
	 * Not annotated, so it is never written to XML; a loaded score keeps this zero from the field
	 * initializer.
	 */
	private Duration duration = Duration.ZERO;

	/**
	 * For JAXB.
	 */
	protected Score()
	{
	}

	public Score(int id, int points, String name)
	{
		this.id = id;
		this.points.set(points);
		this.name.set(name);
	}

	public Score(Score score)
	{
		// Each value goes into new properties, so the copy and the source change independently.
		this(score.id, score.getPoints(), score.name.get());
		setRanking(score.getRanking());
		setDuration(score.getDuration());
	}

	public int getId()
	{
		return id;
	}

	@XmlElement
	public int getPoints()
	{
		return points.get();
	}

	public void setPoints(int points)
	{
		this.points.set(points);
	}

	@XmlElement
	public int getRanking()
	{
		return ranking.get();
	}

	public void setRanking(int ranking)
	{
		this.ranking.set(ranking);
	}

	public Duration getDuration()
	{
		return duration;
	}

	public void setDuration(Duration duration)
	{
		this.duration = duration;
	}

	public StringProperty nameProperty()
	{
		return name;
	}

	public IntegerProperty pointsProperty()
	{
		return points;
	}

	public IntegerProperty rankingProperty()
	{
		return ranking;
	}

	@XmlElement(name = "name")
	private String getNameValue()
	{
		return name.get();
	}

	private void setNameValue(String name)
	{
		this.name.set(name);
	}

	@Override
	public boolean equals(Object object)
	{
		// Only the id counts: scores with id 3 and 10 points and id 3 and 50 points are equal. A
		// null argument fails the instanceof check and gives false.
		return (object instanceof Score) && ((Score) object).id == id;
	}

	@Override
	public int hashCode()
	{
		// Matches equals, which also uses only the id.
		return Integer.hashCode(id);
	}
}

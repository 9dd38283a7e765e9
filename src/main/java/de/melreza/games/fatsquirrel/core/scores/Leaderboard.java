/*
 * Holds a bounded table of DatedScore entries, kept sorted by descending points with ties sharing
 * a rank, and maps to XML through its fields with each list item named "entry". Scores arrive one
 * at a time, as a list, or from a Ranking; each accepted score is wrapped in a new DatedScore,
 * then the table is re-sorted and re-ranked. setEntries and setMaxEntries both rebuild the table
 * by sorting and keeping only the first maxEntries items.
 */
package de.melreza.games.fatsquirrel.core.scores;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "leaderboard")
@XmlAccessorType(XmlAccessType.FIELD)
public class Leaderboard
{
	/**
	 * Default capacity, used by the no-argument constructor that JAXB needs to create instances.
	 */
	private static int TOP_TEN = 10;
	@XmlElement(name = "entry")
	private List<DatedScore> entries;
	private int maxEntries;

	public Leaderboard()
	{
		this(TOP_TEN);
	}

	public Leaderboard(int maxEntries)
	{
		this.maxEntries = maxEntries;
		entries = new ArrayList<>();
	}

	public List<DatedScore> getEntries()
	{
		if (entries == null)
			return null;
		List<DatedScore> copy = new ArrayList<>(maxEntries);
		// Callers get new DatedScore objects in a new list, so reordering the result cannot
		// disturb the stored order.
		entries.stream().forEach(e -> copy.add(new DatedScore(e)));
		return copy;
	}

	public void setEntries(List<DatedScore> entries)
	{
		clear();
		// Sorts the caller's list in place, highest points first, then keeps the head; with
		// maxEntries 3, points 5, 9, 7, 1 leave 9, 7, 5.
		entries.sort((e1, e2) -> e2.getScore().getPoints()
				- e1.getScore().getPoints());
		for (DatedScore entry : entries)
		{
			this.entries.add(entry);
			if (this.entries.size() == this.maxEntries) break;
		}
		updateRanking();
	}

	public int getMaxEntries()
	{
		return maxEntries;
	}

	public void setMaxEntries(int maxEntries)
	{
		this.maxEntries = maxEntries;
		if (maxEntries < entries.size())
			this.setEntries(new ArrayList<>(entries));
	}

	public void clear()
	{
		entries.clear();
	}

	public void add(Ranking ranking)
	{
		add(ranking.getScores());
	}

	public void add(List<Score> scores)
	{
		scores.stream().forEach(score -> add(score));
	}

	public void add(Score score)
	{
		if (entries.size() >= maxEntries)
		{
			// The list is sorted, so the last slot holds the lowest score; a tie also replaces it
			// (with a lowest of 40, a new 40 enters and a 39 does not).
			if (entries.get(maxEntries - 1).getScore()
					.getPoints() <= score.getPoints())
			{
				entries.remove(maxEntries - 1);
				entries.add(new DatedScore(score));
				updateRanking();
			}
		} else
		{
			entries.add(new DatedScore(score));
			updateRanking();
		}
	}

	private void updateRanking()
	{
		// Guard needed because the first entry is read below.
		if (entries.isEmpty()) return;
		entries.sort((e1, e2) -> e2.getScore().getPoints()
				- e1.getScore().getPoints());
		Score score;
		int ranking = 1;
		int points = entries.get(0).getScore().getPoints();
		for (DatedScore entry : entries)
		{
			score = entry.getScore();
			// Dense ranking: equal points share a rank and the next lower score gets one more, so
			// 50, 50, 30 become ranks 1, 1, 2.
			if (score.getPoints() < points)
			{
				points = score.getPoints();
				ranking++;
			}
			score.setRanking(ranking);
		}
	}
}

/*
 * Builds and maintains score tables for bots, one Score per bot with points taken from its energy,
 * and re-sorts and re-ranks the table after every change. The constructor names each player after
 * its controller factory's package, and the update methods refresh points, and optionally
 * durations, by matching bot ids. Static methods merge several tables into a final one by summing,
 * averaging, place points or points per millisecond, or pool every row unmerged. Each merging
 * method takes distinct() rows as new Score objects and recomputes their points from every row
 * that has the same id.
 */
package de.melreza.games.fatsquirrel.core.scores;

import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Ranking
{
	private List<Score> scores;

	/**
	 * Used only by scoresToRanking, which assigns the list directly.
	 */
	private Ranking()
	{
	}

	public Ranking(List<MasterSquirrelBot> players)
	{
		initializeEntries(players);
	}

	public static Ranking scoresToRanking(List<Score> scores)
	{
		Ranking ranking = new Ranking();
		// Keeps the given list itself, so the sort and setRanking below act on the caller's list
		// and Score objects.
		ranking.scores = scores;
		ranking.updateRanking();
		return ranking;
	}

	public static Ranking calculateFinalRanking(List<Ranking> rankings)
	{
		List<Score> scores = rankings.stream().map(Ranking::getScores)
				.flatMap(List::stream)
				.collect(Collectors.toCollection(ArrayList::new));
		// distinct() relies on Score's equality; Score::new builds separate objects so the
		// setPoints calls below do not touch the input rankings' scores.
		List<Score> ranking = scores.stream().distinct()
				.map(Score::new)
				.collect(Collectors.toCollection(ArrayList::new));
		// Sums every round's points for the same id, so 10 and 25 give 35.
		ranking.stream().forEach(score -> score.setPoints(scores.stream()
				.filter(s -> s.getId() == score.getId()).map(Score::getPoints)
				.mapToInt(Integer::intValue).sum()));
		return scoresToRanking(ranking);
	}

	public static Ranking finalRankingByAverage(List<Ranking> rankings)
	{
		List<Score> scores = rankings.stream().map(Ranking::getScores)
				.flatMap(List::stream)
				.collect(Collectors.toCollection(ArrayList::new));
		List<Score> ranking = scores.stream().distinct()
				.map(Score::new)
				.collect(Collectors.toCollection(ArrayList::new));
		ranking.stream()
				.forEach(score -> score.setPoints(scores.stream()
						.filter(s -> s.getId() == score.getId())
						.map(Score::getPoints).mapToInt(Integer::intValue)
						.sum() / rankings.size()));
		return scoresToRanking(ranking);
	}

	public static Ranking finalRankingByPlace(List<Ranking> rankings)
	{
		List<Score> scores = rankings.stream().map(Ranking::getScores)
				.flatMap(List::stream)
				.collect(Collectors.toCollection(ArrayList::new));
		List<Score> ranking = scores.stream().distinct()
				.map(Score::new)
				.collect(Collectors.toCollection(ArrayList::new));
		ranking.stream()
				.forEach(score -> score.setPoints(scores.stream()
						.filter(s -> s.getId() == score.getId())
						.map(r -> ranking.size() + 1 - r.getRanking())
						.mapToInt(Integer::intValue).sum()));
		return scoresToRanking(ranking);
	}

	public static Ranking finalRankingByEfficiency(List<Ranking> rankings)
	{
		List<Score> scores = rankings.stream().map(Ranking::getScores)
				.flatMap(List::stream).collect(Collectors.toCollection(ArrayList::new));
		List<Score> ranking = scores.stream().distinct().map(Score::new)
				.collect(Collectors.toCollection(ArrayList::new));
		ranking.stream()
				.forEach(score -> score.setPoints((int) (scores.stream()
						.filter(s -> s.getId() == score.getId())
						.map(Score::getPoints).mapToInt(Integer::intValue)
						.sum() / (scores.stream()
								.filter(s -> s.getId() == score.getId())
								.map(Score::getDuration)
								.map(Duration::toNanos)
								.mapToLong(Long::longValue).sum() / 1_000_000.0))));
		return scoresToRanking(ranking);
	}

	public static Ranking finalRankingByBestResultPerRound(
			List<Ranking> rankings)
	{
		// Rows are not merged, so each bot appears once per round, and the original Score objects
		// get re-ranked across all rounds.
		List<Score> scores = rankings.stream()
				.flatMap(ranking -> ranking.getScores().stream())
				.collect(Collectors.toCollection(ArrayList::new));
		return scoresToRanking(scores);
	}

	private void initializeEntries(List<MasterSquirrelBot> players)
	{
		scores = new ArrayList<>();
		players.stream().forEach(p ->
		{
			Score score;
			String className = p.getControllerFactory().getClass().getName();
			int lastIndex = className.lastIndexOf('.');
			int secondLastIndex = 0;
			// Finds the dot before the last one so the substring is the class's last package
			// segment; a.b.c.Factory yields c, and with a single dot secondLastIndex stays 0, so
			// b.Factory yields b.
			for (int i = lastIndex - 1; i >= 0; i--)
			{
				if (className.charAt(i) == '.')
				{
					secondLastIndex = i + 1;
					break;
				}

			}
			String playerName = className
					.substring(secondLastIndex, lastIndex);
			score = new Score(p.getId(), p.getEnergy(), playerName);
			scores.add(score);
		});
		updateRanking();
	}

	public void update(List<MasterSquirrelBot> players)
	{
		// Scores whose id matches no bot keep their earlier points.
		scores.stream().forEach(e -> players.stream()
				.filter(p -> p.getId() == e.getId())
				.forEach(p -> e.setPoints(p.getEnergy())));
		updateRanking();
	}

	public void update(List<MasterSquirrelBot> players,
			Map<Integer, Duration> durations)
	{
		scores.stream().forEach(score ->
		{
			players.stream().filter(p -> p.getId() == score.getId())
					.forEach(p -> score.setPoints(p.getEnergy()));
			// Durations are looked up by score id; an id missing from the map sets a null
			// duration.
			score.setDuration(durations.get(score.getId()));
		});
		updateRanking();
	}

	private void updateRanking()
	{
		if(scores.size() == 0) return;
		scores.sort((e1, e2) -> e2.getPoints() - e1.getPoints());
		int ranking = 1;
		int points = scores.get(0).getPoints();
		for (Score score : scores)
		{
			if (score.getPoints() < points)
			{
				points = score.getPoints();
				ranking++;
			}
			score.setRanking(ranking);
		}
	}

	/**
	 * Returns the live list, so changes made through it affect this ranking.
	 */
	public List<Score> getScores()
	{
		return scores;
	}
}

/*
 * Checks the Ranking reductions over several rounds, plus the capacity, tie handling, copying and
 * XML round trip of a Leaderboard. Two fixed rounds of players a and b feed each final-ranking
 * method, and table turns a ranking into "rank name points" strings in its order.
 */
package de.melreza.games.fatsquirrel.core.scores;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXB;
import org.junit.jupiter.api.Test;

class ScoresTest {

    private static Score score(int id, int points, String name, long millis) {
        Score score = new Score(id, points, name);
        score.setDuration(Duration.ofMillis(millis));
        return score;
    }

    private static List<Ranking> rounds() {
        // Round one: a scores 40 points in 10 ms and b 100 in 1 ms; round two: a scores 60 in 10
        // ms and b 10 in 1 ms.
        return List.of(
            Ranking.scoresToRanking(new ArrayList<>(List.of(score(1, 40, "a", 10),
                score(2, 100, "b", 1)))),
            Ranking.scoresToRanking(new ArrayList<>(List.of(score(1, 60, "a", 10),
                score(2, 10, "b", 1)))));
    }

    private static List<String> table(Ranking ranking) {
        return ranking.getScores().stream()
            .map(s -> s.getRanking() + " " + s.nameProperty().get() + " " + s.getPoints())
            .collect(Collectors.toList());
    }

    @Test
    void finalRankingsOverAllRounds() {
        List<Ranking> rounds = rounds();
        // Sums: b has 100 + 10 = 110 and a has 40 + 60 = 100.
        assertEquals(List.of("1 b 110", "2 a 100"), table(Ranking.calculateFinalRanking(rounds)));
        // Index 1 of round one is a with 40, so summing left the scores of that round unchanged.
        assertEquals(40, rounds.get(0).getScores().get(1).getPoints(), "rounds keep their points");
        // Averages over two rounds: 110 / 2 = 55 and 100 / 2 = 50.
        assertEquals(List.of("1 b 55", "2 a 50"), table(Ranking.finalRankingByAverage(rounds)));
        // Each player has one first and one second place, so both share rank 1; sorting removes
        // any dependence on the order of the tie.
        assertEquals(List.of("1 a 3", "1 b 3"), table(Ranking.finalRankingByPlace(rounds)).stream()
            .sorted().collect(Collectors.toList()), "first and second place each: a tie");
        // Points per millisecond: b scores 110 in 2 ms, giving 55, and a scores 100 in 20 ms,
        // giving 5.
        assertEquals(List.of("1 b 55", "2 a 5"), table(Ranking.finalRankingByEfficiency(rounds)));
        // Every score of every round is ranked on its own, giving four entries ordered by points.
        assertEquals(List.of("1 b 100", "2 a 60", "3 a 40", "4 b 10"),
            table(Ranking.finalRankingByBestResultPerRound(rounds)));

        List<Ranking> instant = List.of(Ranking.scoresToRanking(
            new ArrayList<>(List.of(score(1, 40, "a", 0)))));
        assertEquals(1, Ranking.finalRankingByEfficiency(instant).getScores().size(),
            "no time spent is no error");
    }

    @Test
    void aLeaderboardKeepsTheBestAndSurvivesXml() {
        Leaderboard leaderboard = new Leaderboard(3);
        // With room for three, c is the entry that gets pushed out later.
        leaderboard.add(List.of(score(1, 10, "a", 0), score(2, 30, "b", 0), score(3, 20, "c", 0),
            score(4, 30, "d", 0)));
        leaderboard.add(score(5, 20, "e", 0));
        List<DatedScore> entries = leaderboard.getEntries();
        // Ranks are dense: the two players tied at 30 share rank 1 and the next score gets 2, not
        // 3.
        assertEquals(List.of("b 30 1", "d 30 1", "e 20 2"), entries.stream()
            .map(e -> e.getScore().nameProperty().get() + " " + e.getScore().getPoints() + " "
                + e.getScore().getRanking())
            .collect(Collectors.toList()), "a tie takes the last place");
        entries.get(0).getScore().setPoints(0);
        assertEquals(30, leaderboard.getEntries().get(0).getScore().getPoints(), "a copy");

        // The file is written to the working directory and read back with JAXB.
        File file = new File("leaderboard-test.xml");
        JAXB.marshal(leaderboard, file);
        Leaderboard read = JAXB.unmarshal(file, Leaderboard.class);
        assertEquals(3, read.getMaxEntries());
        DatedScore first = read.getEntries().get(0);
        assertEquals("b", first.getScore().nameProperty().get());
        assertEquals(30, first.getScore().getPoints());
        assertEquals(1, first.getScore().getRanking());
        // The entry's date is today's date formatted as dd.MM.yyyy.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
            first.dateProperty().get());

        read.clear();
        assertEquals(0, read.getEntries().size());
    }
}

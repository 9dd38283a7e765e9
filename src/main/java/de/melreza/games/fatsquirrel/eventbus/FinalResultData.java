/*
 * Payload of FinalResultEvent: the list of per-game rankings of a run and the configuration name,
 * both stored as given.
 */
package de.melreza.games.fatsquirrel.eventbus;

import de.melreza.games.fatsquirrel.core.scores.Ranking;

import java.util.List;

public class FinalResultData
{
	private final List<Ranking> rankings;
	private final String configName;
	
	public FinalResultData(List<Ranking> rankings, String configName)
	{
		this.rankings = rankings;
		this.configName = configName;
	}

	public List<Ranking> getRankings()
	{
		return rankings;
	}

	public String getConfigName()
	{
		return configName;
	}
}

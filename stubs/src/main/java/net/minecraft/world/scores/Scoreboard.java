// Plain stand-in of Minecraft's Scoreboard: holds only what the mod calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name and which team each player (by scoreboard name) belongs to. */
public class Scoreboard {
    /**
     * Keeps teams by name and each player's single team in two maps that m_6546_ and m_6519_
     * update together, so joining a team first leaves the old one.
     */
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teamsByName.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teamsByName.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    public boolean m_6546_(String playerName, PlayerTeam team) {
        if (m_83500_(playerName) != null) {
            m_83495_(playerName);
        }
        teamsByPlayer.put(playerName, team);
        return team.m_6809_().add(playerName);
    }

    public boolean m_83495_(String playerName) {
        PlayerTeam team = m_83500_(playerName);
        if (team == null) {
            return false;
        }
        m_6519_(playerName, team);
        return true;
    }

    public void m_6519_(String playerName, PlayerTeam team) {
        if (m_83500_(playerName) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(playerName);
        team.m_6809_().remove(playerName);
    }

    public PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }
}

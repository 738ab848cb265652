// Plain stand-in of Minecraft's PlayerTeam: holds only what the mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** A named scoreboard team: its member names and collision rule. */
public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Team.CollisionRule collisionRule = Team.CollisionRule.ALWAYS;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    /** The member names; a live view, changed through the scoreboard. */
    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    @Override
    public Team.CollisionRule m_7156_() {
        return collisionRule;
    }

    public void m_83344_(Team.CollisionRule rule) {
        this.collisionRule = rule;
    }
}

// Plain stand-in of Minecraft's Team: holds only what the mod calls.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public abstract String m_5758_();

    public abstract Collection<String> m_6809_();

    public abstract Team.CollisionRule m_7156_();

    /** Which team members push each other. */
    public enum CollisionRule {
        ALWAYS("always"),
        NEVER("never"),
        PUSH_OTHER_TEAMS("pushOtherTeams"),
        PUSH_OWN_TEAM("pushOwnTeam");

        CollisionRule(String name) {
        }
    }
}

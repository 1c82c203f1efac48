package ru.cyratia.programagent.lib.event;

/**
 * Stand-in for the maker's program-agent library, which can't be had here: the agent's manager
 * tells it to start.
 */
public class ProgramAgentEventStart {
}

package com.bravotra;

/**
 * Empty class that declares no members of its own.
 */
public final class R$drawable {}

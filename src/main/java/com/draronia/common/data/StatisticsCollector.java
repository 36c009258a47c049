package com.draronia.common.data;

/**
 * The application's statistics holder; the statistics rows themselves go through StatisticsStore.
 */
public class StatisticsCollector {
}

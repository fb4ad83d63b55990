package app.text;

public class R extends ConsolePrinter {
}

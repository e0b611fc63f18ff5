/*
 * Either the Idle object or a Labeled state built from title or subtitle text.
 */
package app.coroutines

public sealed class Status private constructor() {
  public object Idle : Status()

  public sealed class Labeled private constructor(text: String) : Status() {
    public class Titled(title: String) : Labeled(title)

    public class Subtitled(subtitle: String) : Labeled(subtitle)
  }
}
